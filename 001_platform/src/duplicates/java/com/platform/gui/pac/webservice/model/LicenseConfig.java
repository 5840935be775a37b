/*
 * Holds license settings for a cluster under XML root LicenseConfig. With no access annotation,
 * JAXB maps each public getter/setter pair as a child element named after its property;
 * getPacClusterName, for example, gives pacClusterName, and the boolean properties use is getters.
 * Values missing from the XML keep Java defaults: false, 0 or null.
 */
package com.platform.gui.pac.webservice.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "LicenseConfig")
public class LicenseConfig {

    private String pacClusterName;
    private boolean licenseControl;
    private boolean reserveLicenseForAdmin;
    /**
     * Both limits are plain ints with no range check here; 0 is what an unset limit reads as.
     */
    private int licenseLimit;
    private boolean mobileUserControl;
    private int mobileUserLimit;
    private String remoteUrl;

    public String getPacClusterName() {
        return pacClusterName;
    }

    public void setPacClusterName(String pacClusterName) {
        this.pacClusterName = pacClusterName;
    }

    public boolean isLicenseControl() {
        return licenseControl;
    }

    public void setLicenseControl(boolean licenseControl) {
        this.licenseControl = licenseControl;
    }

    public boolean isReserveLicenseForAdmin() {
        return reserveLicenseForAdmin;
    }

    public void setReserveLicenseForAdmin(boolean reserveLicenseForAdmin) {
        this.reserveLicenseForAdmin = reserveLicenseForAdmin;
    }

    public int getLicenseLimit() {
        return licenseLimit;
    }

    public void setLicenseLimit(int licenseLimit) {
        this.licenseLimit = licenseLimit;
    }

    public boolean isMobileUserControl() {
        return mobileUserControl;
    }

    public void setMobileUserControl(boolean mobileUserControl) {
        this.mobileUserControl = mobileUserControl;
    }

    public int getMobileUserLimit() {
        return mobileUserLimit;
    }

    public void setMobileUserLimit(int mobileUserLimit) {
        this.mobileUserLimit = mobileUserLimit;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
