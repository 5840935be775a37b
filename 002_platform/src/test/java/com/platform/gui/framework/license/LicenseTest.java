package com.platform.gui.framework.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Without a valid licence no edition licence is free, none can be checked out, and it has expired. */
class LicenseTest {

    @Test
    void noLicenceNoEditionAndExpired() throws Exception {
        assertEquals(0, LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION, true));
        assertFalse(LicenseManager.checkout("session-1", LicenseManager.FEATURE_STANDARD_EDITION));
        assertFalse(LicenseManager.isStandardEdition("session-1"));
        assertTrue(LicenseManager.isBasicEdition("session-1"));
        assertTrue(LicenseManager.isLimitedMode(""));
        assertTrue(ExpirationCheck.isExpired());
    }
}
