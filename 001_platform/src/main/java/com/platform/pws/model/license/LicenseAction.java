/*
 * Enumerates the two license actions, getlicenseinfo and updatelicense.
 */
package com.platform.pws.model.license;

public enum LicenseAction {
  getlicenseinfo, 
  updatelicense;
}
