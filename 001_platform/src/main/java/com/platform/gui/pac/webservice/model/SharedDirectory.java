/*
 * Holds one shared directory path; the public no-argument constructor lets JAXB create instances
 * when reading RemoteDirectory's shareDirs.
 */
package com.platform.gui.pac.webservice.model;

public class SharedDirectory {
    private String sharedDir;

    public SharedDirectory() {
    }

    public String getSharedDir() {
        return sharedDir;
    }

    public void setSharedDir(String sharedDir) {
        this.sharedDir = sharedDir;
    }
}
